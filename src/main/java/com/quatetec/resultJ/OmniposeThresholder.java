package com.quatetec.resultJ;

/**
 * Segmentation with the omni models, run like the parent thresholder in its environment.
 */
public class OmniposeThresholder extends CellposeThresholder {

    /**
     * "auto" picks between the first two names, based on the background.
     */
    public static final String[] OMNIPOSE_MODEL_NAME = {"bact_phase_omni", "bact_fluor_omni", "worm_omni", "cyto2_omni", "plant_omni"};
    private static final String OMNIPOSE_NAME = "omnipose";

    public OmniposeThresholder(String model, String options) {
        super(OMNIPOSE_NAME, model, options, null);
    }

    public static String[] getModelNames(String pre, String post) {
        return merge(pre, OMNIPOSE_MODEL_NAME, post);
    }

    /**
     * "auto" picks the bacteria model of the background: fluorescence for a dark background, phase
     * contrast otherwise. For "user-specified" the model argument is used, otherwise the name
     * itself is the model. An existing thresholder is reused unless it is an OmniposeThresholder
     * with a different model.
     */
    public static Thresholder getThresholder(String name, String model, boolean darkBackground, String options, Thresholder thresholder) {
        String m = "user-specified".equals(name) ? model
                : "auto".equals(name) ? (darkBackground ? "bact_fluor_omni" : "bact_phase_omni") : name;
        // A new thresholder is built only when none is given or an OmniposeThresholder holds a
        // different model. Any other thresholder is returned unchanged.
        return thresholder == null || (thresholder instanceof OmniposeThresholder && !m.equals(((OmniposeThresholder) thresholder).getModel())) ? new OmniposeThresholder(m, options) : thresholder;
    }
}
