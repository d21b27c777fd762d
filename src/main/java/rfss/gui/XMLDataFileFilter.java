package rfss.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and scan data files (.xml).
 */
public class XMLDataFileFilter extends FileFilter
{
    public static final XMLDataFileFilter instance = new XMLDataFileFilter();

    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
    }

    public String getDescription()
    {
        return "Spectrum scan data files (*.xml)";
    }
}
