package com.quatetec.resultJ;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * ObjectInputStream that reads objects saved by older versions: when the serialVersionUID stored
 * in the stream differs from the local class, the local class descriptor is used instead.
 */
public class CompatibleInputStream extends ObjectInputStream {

	public CompatibleInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		ObjectStreamClass streamDescriptor = super.readClassDescriptor();
		Class<?> localClass;
		try {
			// Loaded without initialization so no static code runs while reading; an unknown class
			// keeps the stream descriptor.
			localClass = Class.forName(streamDescriptor.getName(), false, CompatibleInputStream.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return streamDescriptor;
		}
		ObjectStreamClass localDescriptor = ObjectStreamClass.lookup(localClass);
		// lookup gives null for a class that is not serializable, which keeps the stream
		// descriptor.
		if (localDescriptor != null && localDescriptor.getSerialVersionUID() != streamDescriptor.getSerialVersionUID()) {
			return localDescriptor;
		}
		return streamDescriptor;
	}
}
