/*
 * Opens a small window that lists the class names given to the constructor in a combo box, centred
 * on the main DetectFrame window. Confirming stores the chosen position in the shared static
 * DetectFrame.classIndex and closes the window. Cancelling closes it without touching that field.
 * Each click of the menu item builds a new window and combo box and replaces the references held
 * in the fields.
 */
package com.ixvavex.autoDetect.action;

import com.ixvavex.autoDetect.gui.DetectFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ActionMenuItem_ChooseClass implements ActionListener {
	
    private String[] classNames;
    JComboBox clzCombox;
    JFrame optionClz;
    JFrame parentFrame;

    public ActionMenuItem_ChooseClass(String[] classNames, JFrame df) {
        this.parentFrame = df;
        this.classNames = classNames;
    }
    public void actionPerformed(ActionEvent e) {
        optionClz = new JFrame("选择需要获取的对象类型 ");
        optionClz.setBounds(500, 500, 250, 250);
        JFrame df = DetectFrame.getInstance();
        // The window is 250 by 250, so subtracting 125 from the centre of DetectFrame on each axis
        // puts its centre on that frame's centre. For example, a frame at x 100 with width 800
        // gives x = 100 + 400 - 125 = 375.
        optionClz.setLocation(df.getLocation().x + df.getWidth() / 2 - 125, df.getLocation().y +df.getHeight() / 2 - 125);
        clzCombox = new JComboBox();
        JPanel pane = new JPanel();
        pane.setBounds(0, 0, 220, 220);
        for (int i = 0; i < classNames.length; i++) {
            clzCombox.addItem(classNames[i]);
        }
        pane.add(clzCombox);
        optionClz.getContentPane().add(pane, BorderLayout.CENTER);
        JButton btnYes = new JButton("确定");
        btnYes.setBounds(20, 0, 40, 30);
        btnYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Items were added in array order, so this index matches classNames; it is -1 when
                // the array was empty.
                int index = clzCombox.getSelectedIndex();
                DetectFrame.classIndex = index;
                optionClz.setVisible(true);
                System.out.println(DetectFrame.classIndex);
                optionClz.dispose();
            }
        });
        JButton btnNo = new JButton("取消");
        btnNo.setBounds(150, 0, 40, 30);
        btnNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionClz.dispose();
            }

        });
        JPanel btnBar = new JPanel();
        btnBar.add(btnYes);
        btnBar.add(btnNo);
        optionClz.add(btnBar,BorderLayout.SOUTH);
        optionClz.setVisible(true);
    }
}
