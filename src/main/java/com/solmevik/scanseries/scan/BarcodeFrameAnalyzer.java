/*
 * Bridges CameraX frame analysis to the barcode scanner screen. Each frame is handed, along with
 * the stored activity and ML Kit barcode scanner, to a static method on BarcodeScannerActivity
 * that does the actual work.
 */
package com.solmevik.scanseries.scan;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;

public final class BarcodeFrameAnalyzer implements ImageAnalysis.Analyzer {
    public final BarcodeScannerActivity activity;
    public final BarcodeScanner barcodeScanner;

    public BarcodeFrameAnalyzer(BarcodeScannerActivity activity, BarcodeScanner barcodeScanner) {
        this.activity = activity;
        this.barcodeScanner = barcodeScanner;
    }

    @Override
    public Size getDefaultTargetResolution() {
        // Keeps the interface's default target resolution unchanged.
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public final void analyze(ImageProxy image) {
        BarcodeScannerActivity.analyzeImageProxy(activity, barcodeScanner, image);
    }
}
