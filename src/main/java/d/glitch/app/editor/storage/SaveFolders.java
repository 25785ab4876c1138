/*
 * Both paths are resolved once, when the class loads, from the external storage root; neither
 * folder is created here.
 */
package d.glitch.app.editor.storage;

import android.os.Environment;

import java.io.File;

public class SaveFolders {
    /** Where the editor saves its videos, and where My Creation lists them. */
    public static File defaultFolder = new File(Environment.getExternalStorageDirectory(), "Glitch Video Maker");
    /** The editor's scratch folder, where picked music is copied to temp.m4a. */
    public static File tempFolder = new File(defaultFolder, ".temp");
}
