package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImPlus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Greys out the channel entries of a bacteria panel combo box that cannot be used. For the
 * detection channel, entry i is checked as image channel i - 1 ("Binary" as -1) and entries above
 * 4 are always active. For the mask channel, entry 0 ("Auto") is always active and entry i needs
 * a mask image with at least i channels.
 */
public class ChannelBoxRenderer extends BasicComboBoxRenderer {

    private final BacteriaPanel parent;
    private final boolean mask;

    public ChannelBoxRenderer(BacteriaPanel parent, boolean mask) {
        this.parent = parent;
        this.mask = mask;
    }

    private boolean isActive(int index) {
        if (mask) {
            if (index <= 0) {
                return true;
            }
            ImPlus ip = parent.getImage();
            // A mask that exists but is inactive counts as no mask, so every entry except Auto is
            // greyed out.
            ImPlus maskImage = (ip != null && ip.isMaskActive()) ? ip.getMask() : null;
            // For example, a 3-channel mask makes entries 1 to 3 active and entry 4 grey.
            return maskImage != null && index <= maskImage.getNChannels();
        }
        return index > 4 || parent.isImageActive(index - 1);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (isActive(index)) {
            if (isSelected) {
                renderer.setBackground(list.getSelectionBackground());
                renderer.setForeground(list.getSelectionForeground());
            } else {
                renderer.setBackground(Color.WHITE);
                renderer.setForeground(list.getForeground());
            }
        } else {
            // Greyed entries are only painted differently; this renderer does not stop them from
            // being chosen.
            renderer.setBackground(Color.WHITE);
            renderer.setForeground(Color.LIGHT_GRAY);
        }
        return renderer;
    }
}
