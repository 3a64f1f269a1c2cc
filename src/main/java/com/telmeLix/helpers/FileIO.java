package com.telmeLix.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Files of the app's picture folder, by name. */
public interface FileIO {
    OutputStream writeFile(String fileName) throws IOException;

    File returnFile(String fileName);
}
