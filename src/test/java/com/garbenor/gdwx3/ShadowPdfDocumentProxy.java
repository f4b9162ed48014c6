package com.garbenor.gdwx3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfDocumentProxy;
import android.graphics.pdf.PdfProcessor;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's native PDF library (libpdfclient, behind android.graphics.pdf.PdfDocumentProxy)
 * under Robolectric, which has none: a document's pages are its /Type /Page objects, each as large as its
 * MediaBox, and a page renders as a plain white page (nothing is drawn). The library's other calls (destroy,
 * retainPage, releasePage, ...) stay Robolectric's empty native methods.
 */
@Implements(PdfDocumentProxy.class)
public class ShadowPdfDocumentProxy {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected static void loadLibPdf() {
    }

    @Implementation
    protected int getPageWidth(int page) {
        return sizes.get(page)[0];
    }

    @Implementation
    protected int getPageHeight(int page) {
        return sizes.get(page)[1];
    }

    @Implementation
    protected boolean render(int page, Bitmap bitmap, int left, int top, int right, int bottom, float[] transform,
            int renderMode, int showAnnotTypes, boolean renderFormFields) {
        bitmap.eraseColor(Color.WHITE);
        return true;
    }

    /** The real create hands the file to the library with ParcelFileDescriptor.detachFd, which Robolectric lacks. */
    @Implements(PdfProcessor.class)
    public static class ShadowPdfProcessor {
        @RealObject
        private PdfProcessor real;

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
            real.ensurePdfDestroyed();
            // not closed: the stream shares the ParcelFileDescriptor's descriptor
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            if (!pdf.startsWith("%PDF-")) throw new IOException("Unable to load the document!");
            List<int[]> sizes = new ArrayList<>();
            Matcher page = PAGE.matcher(pdf);
            while (page.find()) {
                int end = pdf.indexOf("endobj", page.end());
                String obj = pdf.substring(Math.max(pdf.lastIndexOf(" obj", page.start()), 0), end < 0 ? pdf.length() : end);
                Matcher box = BOX.matcher(obj).find() ? BOX.matcher(obj) : BOX.matcher(pdf); // else inherited from the page tree
                sizes.add(box.find() ? new int[] { (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1))),
                        (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2))) } : new int[] { 612, 792 });
            }
            PdfDocumentProxy doc = ReflectionHelpers.callConstructor(PdfDocumentProxy.class,
                    ClassParameter.from(long.class, 1L), ClassParameter.from(int.class, sizes.size()));
            ((ShadowPdfDocumentProxy) Shadow.extract(doc)).sizes.addAll(sizes);
            ReflectionHelpers.setField(real, "mPdfDocument", doc);
        }
    }
}
