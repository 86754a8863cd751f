package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ProfileData;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.ScorableContainer;

import java.io.Serializable;

/**
 * Intensity and shape profiles of one object; the base IntegerValue value is the profile index.
 */
public class ProfileValue extends IntegerValue implements Serializable, ScorableContainer {

    public final ProfileData profiles;
    private static final long serialVersionUID = 1L;

    public ProfileValue(int index, ProfileData profiles) {
        super(index);
        this.profiles = profiles;
    }

    /**
     * The intensity of the first channel along the profile at the default index is the item
     * scored (e.g. to cluster the rows in a tree), as a NumberArray.
     */
    @Override
    public Scorable getScorable() {
        // getI() is the profile index set at construction; the second argument, 0, selects the
        // first channel, so other channels are never scored.
        return profiles.getIntensity(getI(), 0);
    }
}
