package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.JTextFieldListener;

/**
 * Text field for a range written "min-max" (for instance "0-max"); the field turns red while its
 * text is not a range.
 */
public class MicrobeJTextRange extends MicrobeJTextField {

	public MicrobeJTextRange() {
		super();
		// The listener watches the document present now; a document set later is not watched.
		getDocument().addDocumentListener(new JTextFieldListener(this, JTextFieldListener.RANGE));
	}
}
