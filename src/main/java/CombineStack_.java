import com.quatetec.microbeJ.ChannelProjection;

import ij.plugin.PlugIn;

/**
 * Only opens the Combine Channels window, whose button combines the current stack; all further
 * work happens there.
 */
public class CombineStack_ implements PlugIn {
    @Override
    public void run(String s) {
        ChannelProjection combine = new ChannelProjection();
        combine.setVisible(true);
    }
}
