package com.taldevio.keywordview.utils;

import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies of keyword-view nodes (or lists of them) through serialisation. The objects of the
 * shown object tree are not copied: the copies point at the same ObjectItemNodes, so the object
 * panel still finds them.
 */
public class DepthCloneUtils {

	/**
	 * Stands for the shared object at index while the copy is written and read.
	 */
	private static class SharedObject implements Serializable {
		private static final long serialVersionUID = 1L;
		private int index;

		SharedObject(int index) {
			this.index = index;
		}
	}

	public static Object objectCopy(Object obj) {
		final List<Object> shared = new ArrayList<Object>();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes) {
				{
					enableReplaceObject(true);
				}

				@Override
				protected Object replaceObject(Object o) {
					if (!(o instanceof ObjectItemNode))
						return o;
					shared.add(o);
					return new SharedObject(shared.size() - 1);
				}
			};
			out.writeObject(obj);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
				{
					enableResolveObject(true);
				}

				@Override
				protected Object resolveObject(Object o) {
					return o instanceof SharedObject ? shared.get(((SharedObject) o).index) : o;
				}
			};
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Every node is serialisable, so this is a fault in the node classes.
			throw new IllegalStateException(e);
		}
	}
}
