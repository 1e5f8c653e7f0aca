package com.solmevik.scanseries.scan;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;

public final class BarcodeFrameAnalyzer implements ImageAnalysis.Analyzer {
    public final BarcodeScannerActivity activity;
    public final BarcodeScanner callback;

    public BarcodeFrameAnalyzer(BarcodeScannerActivity activity, BarcodeScanner callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public final void analyze(ImageProxy image) {
        BarcodeScannerActivity.analyzeImageProxy(activity, callback, image);
    }
}
