package com.quatetec.microbeJ.panels;

/**
 * Option that measures the intensity profiles of the particles (key PROFILE).
 */
public class ProfileOptionPanel extends MultiOptionPanel.Option {

    public ProfileOptionPanel(MaximaPanel parent) {
        // Off by default: a Property without PROFILE leaves the option unchecked.
        super("Profile", "PROFILE", false);
    }
}
