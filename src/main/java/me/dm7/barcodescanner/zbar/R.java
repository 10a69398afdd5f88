package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}

        public static final int borderAlpha = 2130903103;
        public static final int borderColor = 2130903104;
        public static final int borderLength = 2130903105;
        public static final int borderWidth = 2130903106;
        public static final int cornerRadius = 2130903212;
        public static final int finderOffset = 2130903268;
        public static final int laserColor = 2130903329;
        public static final int laserEnabled = 2130903330;
        public static final int maskColor = 2130903414;
        public static final int roundedCorner = 2130903456;
        public static final int shouldScaleToFill = 2130903467;
        public static final int squaredFinder = 2130903483;
    }

    public static final class color {
        private color() {}

        public static final int viewfinder_border = 2131034255;
        public static final int viewfinder_laser = 2131034256;
        public static final int viewfinder_mask = 2131034257;
    }

    public static final class integer {
        private integer() {}

        public static final int viewfinder_border_length = 2131296272;
        public static final int viewfinder_border_width = 2131296273;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] BarcodeScannerView = {
                2130903103, 2130903104, 2130903105, 2130903106, 2130903212,
                2130903268, 2130903329, 2130903330, 2130903414, 2130903456,
                2130903467, 2130903483
        };
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
