package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ProfileData;

import java.io.Serializable;

/**
 * Intensity and shape profiles of one object; the base IntegerValue value is the profile index.
 */
public class ProfileValue extends IntegerValue implements Serializable {

    public final ProfileData profiles;
    private static final long serialVersionUID = 1L;

    public ProfileValue(int index, ProfileData profiles) {
        super(index);
        this.profiles = profiles;
    }
}
