/*
 * Turns each folder of images into TIFF files. It finds folders under the chosen root that hold
 * images passing the filter, loads each folder's matching files through ImPlus.getImages, and
 * saves every non-null result beside that folder, named after it. Memory is cleared after each
 * folder.
 */
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StringFilter;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.io.FileSaver;
import ij.plugin.PlugIn;

import java.io.File;
import java.util.ArrayList;

public class FolderMerger_ implements PlugIn {
    
    @Override
    public void run(String arg) {
        String folder = Prefs.get("MicrobeJ.folderMerger.folder", "");
        String filter = Prefs.get("MicrobeJ.folderMerger.folder_filter", "");
        boolean recursive = Prefs.get("MicrobeJ.folderMerger.folder_recursive", false);
        GenericDialog gd = new GenericDialog("FolderMerger");
        gd.addDirectoryField("Folder:", folder);
        gd.addStringField("Filter:", filter);
        gd.addCheckbox("Recursive", recursive);
        gd.showDialog();
        if (gd.wasCanceled())
            return;
        folder = gd.getNextString();
        filter = gd.getNextString();
        recursive = gd.getNextBoolean();
        Prefs.set("MicrobeJ.folderMerger.folder", folder);
        Prefs.set("MicrobeJ.folderMerger.folder_filter", filter);
        Prefs.set("MicrobeJ.folderMerger.folder_recursive", recursive);
        ArrayList<File> folders = ImPlus.getImagesContainingDirectories(folder, filter, recursive);
        for (File f : folders) {
            ArrayList<File> al = ImPlus.getImagesFiles(f.getAbsolutePath(), new StringFilter(filter));
            // Logs the path relative to the root by removing the root string from it.
            RJ.l(""+f.getPath().replace(folder, "") + " : "+al.size()+" image(s) found");
            ImagePlus[] hyperstack = ImPlus.getImages(al.toArray(new File[0]), null);
            // Files are written in the folder's parent, and a separator is added only when the
            // parent path lacks one.
            String h = f.getParent() + (f.getParent().endsWith(File.separator)?"" : File.separator);
            int n = 1;
            for (ImagePlus imp : hyperstack) {
                if (imp != null) {
                    // When two images come back for folder "a", they are saved as "a_1.tif" and
                    // "a_2.tif". The counter advances only for non-null images.
                    String u = hyperstack.length>1 ? f.getName()+"_"+n++ : f.getName();
                    new FileSaver(imp).saveAsTiff(h+u+".tif");
                    imp.close();
                }
            }
            // Memory is released after each folder so that loaded images do not pile up across
            // folders.
            RJ.clearMemory();
        }
    }
}
