package com.solmevik.scanseries.scan;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import p6.a_2;

public final class BarcodeFrameAnalyzer implements ImageAnalysis.Analyzer {
    public final BarcodeScannerActivity activity;
    public final a_2 callback;

    public BarcodeFrameAnalyzer(BarcodeScannerActivity activity, p6.a_2 callback) {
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
