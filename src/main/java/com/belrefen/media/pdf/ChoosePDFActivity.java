/*
 * Opens the reader on test/0.pdf under external storage as soon as this activity is created.
 */
package com.belrefen.media.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class ChoosePDFActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String pdf = new File(Environment.getExternalStorageDirectory(), "test/0.pdf").getAbsolutePath();
        PDFReaderActivity.open(this, pdf);
    }
}
