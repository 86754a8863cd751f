package com.quatetec.microbeJ;

import javax.swing.JPanel;

/**
 * Panel of the batch macro tool; MJ keeps the open instance.
 */
public class BatchMacroPanel extends JPanel {
}
