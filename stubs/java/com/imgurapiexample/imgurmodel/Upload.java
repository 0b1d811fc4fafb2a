// Stand-in for the Imgur API example client: what to upload (the image file).
package com.imgurapiexample.imgurmodel;

import java.io.File;

public class Upload {

    public File image;
}
