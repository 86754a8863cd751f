/*
 * Its only action is to call CondaInterface.config when the command runs.
 */
import com.quatetec.resultJ.CondaInterface;

import ij.plugin.PlugIn;

public class CondaConfig_ implements PlugIn {
    @Override
    public void run(String arg) {
        CondaInterface.config();
    }
}
