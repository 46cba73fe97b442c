/*
 * A dialog for choosing the recording target and for editing the weight of each window property
 * used by the desktop target. The combo box starts at the stored recoderOption, and each selection
 * rebuilds the table from a new WeightSetTableModel. On OK with the desktop target, the table rows
 * are turned into a windowWeightSet element for Manager_Config. The chosen option is saved with
 * either target and written to file. The constructor shows the dialog itself, so creating it is
 * enough to display it.
 */
package com.ixvavex.taldevio.form;

import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Implements Recoder so its label constants can be used unqualified.
 */
public class RecoderSetDlg extends JDialog implements ChangeListener, Recoder {

	private static final long serialVersionUID = -24405124602283462L;

	private RecoderSetDlg dialog = null;
	private JPanel optionPanel;
	private JPanel weightPanel;
	private JPanel buttonPanel;

	private JComboBox<String> optionCombo;
	private JTable table;

	/**
	 * Centering uses the 450x550 size from initialize, since initGUI never resizes the dialog.
	 */
	public RecoderSetDlg(JFrame frame) {
		super(frame);
		initialize();
		dialog = this;
		JPanel panel = new JPanel();
		setContentPane(panel);
		initGUI();
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
		dialog.setVisible(true);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		
	}
	
	private void initialize() {
		setSize(450, 550);
		setTitle(set_option);
	}
	
	private void initGUI() {
		// 设置布局
		getContentPane().setLayout(null);
		optionPanel = new JPanel();
		weightPanel = new JPanel();
		buttonPanel = new JPanel();
		getContentPane().add(optionPanel);
		getContentPane().add(weightPanel);
		getContentPane().add(buttonPanel);
		optionPanel.setBounds(41, 18, 340, 80);
		weightPanel.setBounds(41, 100, 340, 300);
		buttonPanel.setBounds(41, 410, 340, 50);
		optionPanel.setBorder(BorderFactory.createTitledBorder(recoder_option));
		weightPanel.setBorder(BorderFactory.createTitledBorder(weight_set));
		buttonPanel.setBorder(BorderFactory.createTitledBorder(""));
		
		// add recoder options...
		optionPanel.setLayout(null);
		optionCombo = new JComboBox<String>();
		optionCombo.addItem(option_window);
		optionCombo.addItem(option_chrome);
		// The first item added is selected automatically; a stored string matching neither item
		// leaves that selection unchanged, because the combo is not editable.
		optionCombo.setSelectedItem(Manager_Config.getString("recoderOption"));
		optionCombo.setBounds(14, 26, 310, 25);

		optionPanel.add(optionCombo);
		optionCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each selection change fires both a deselect and a select event, so filtering on
				// SELECTED rebuilds the table once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					WeightSetTableModel model1 = new WeightSetTableModel();
					String item = optionCombo.getSelectedItem().toString();
					model1.setModelData(item);
					table.setModel(model1);

				}
			}
		});

		// add weight set...
		weightPanel.setLayout(null);
		JScrollPane tablePane = new JScrollPane();
		table = new JTable();
		// The first model follows the selection set above, so the table matches the stored option
		// when the dialog opens.
		WeightSetTableModel model = new WeightSetTableModel();
		String item = optionCombo.getSelectedItem().toString();
		model.setModelData(item);
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablePane.setViewportView(table);
		tablePane.setBounds(14, 26, 310, 250);
		weightPanel.add(tablePane);

		// add perform buttons...
		buttonPanel.setLayout(null);
		JButton ok = new JButton();
		ok.setText(StringManager.getSringById("btn.set.ok"));
		ok.setBounds(14, 10, 75, 30);
		buttonPanel.add(ok);

		JButton cancle = new JButton();
		cancle.setText(StringManager.getSringById("btn.set.cancel"));
		cancle.setBounds(250, 10, 75, 30);
		buttonPanel.add(cancle);

		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the desktop target writes weights; with the browser target, only the option
				// string is saved.
				String recoderOption = optionCombo.getSelectedItem().toString();
				if (recoderOption.equals(option_window)) {
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("windowWeightSet");
					int size = table.getModel().getRowCount();
					Element pro = null;
					// Each row becomes a child named by its property cell and holding its weight
					// cell, so the row ("name", "100") yields <name>100</name>.
					for (int index = 0; index < size; index++) {
						pro = root.addElement(table.getValueAt(index, 0)
								.toString());
						pro.setText(table.getValueAt(index, 1).toString());
					}
					Manager_Config.setWindowWeight(root);
				}
				// The option is stored and written even when no weights were built.
				Manager_Config.putString("recoderOption", recoderOption);
				Manager_Config.writeToFile();
				setVisible(false);
				dispose();
			}
		});
		cancle.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
					setVisible(false);
					dispose();
			}
			
		});
	}



}
