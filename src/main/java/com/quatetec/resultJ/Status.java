/*
 * Type and text are fixed at construction, and getColor and getIcon derive the list colour and
 * icon from the type. toString returns the bare text, so a list that renders the object by its
 * string shows the label.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * One entry of the log list: a type (0 status, 1 warning, 2 error) and its text.
 */
public class Status implements Serializable {

    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final int type;
    private final String label;

    private static final long serialVersionUID = 1L;

    public Status(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public Color getColor() {
        // Any type other than WARNING and ERROR, including 0 and out-of-range values, falls to the
        // default and is shown as a plain status.
        switch (type) {
            case WARNING:
                return Color.ORANGE.darker();
            case ERROR:
                return Color.RED;
            default:
                return Color.BLACK;
        }
    }

    /**
     * Uses the same type mapping as getColor, so colour and icon always agree for a given type.
     */
    public Icon getIcon() {
        switch (type) {
            case WARNING:
                return RJ.getIcon("warning_active");
            case ERROR:
                return RJ.getIcon("reject_mini");
            default:
                return RJ.getIcon("accept_mini");
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
