/*
 * STAND-IN, not the real library: Tesseract's Android library (tess-two's TessBaseAPI) is not
 * served here. This holds just the members the app's readers call, with the library's names, and
 * hands the work to Debian's `tesseract` command (packages tesseract-ocr, tesseract-ocr-eng).
 */
package com.googlecode.tesseract.android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {
    private File tessdata;
    private String language;
    private File image;

    /** Uses [datapath]/tessdata/[language].traineddata; false when that model is missing. */
    public boolean init(String datapath, String language) {
        this.tessdata = new File(datapath, "tessdata");
        this.language = language;
        return new File(tessdata, language + ".traineddata").isFile();
    }

    /** The image (PNG or JPEG file) to read next. */
    public void setImage(File file) {
        image = file;
    }

    /** The text read from the image. */
    public String getUTF8Text() {
        ProcessBuilder pb = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", language,
                "--tessdata-dir", tessdata.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD);
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        try {
            Process p = pb.start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new RuntimeException("tesseract failed with " + p.exitValue());
            return text;
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void end() {
        image = null;
    }
}
