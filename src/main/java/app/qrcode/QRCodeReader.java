package app.qrcode;

import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

import jb.e_2;

import oa.c_2;
import oa.d_2;
import oa.f_2;
import oa.i_2;
import oa.k_2;
import oa.m_2;
import oa.n_2;
import oa.o_2;

import sa.b_2;
import sa.g_2;

public class QRCodeReader implements k_2 {
    private static final o_2[] NO_POINTS = new o_2[0];
    private final e_2 decoder = new e_2();

    // Samples one bit per module from an image that holds only an unrotated code
    private static b_2 extractPureBits(b_2 bitMatrix) throws i_2 {
        // A missing corner means there is no code to sample.
        int[] leftTop = bitMatrix.k();
        int[] rightBottom = bitMatrix.e();
        if (leftTop == null || rightBottom == null) {
            throw i_2.a();
        }
        float moduleSize = calculateModuleSize(leftTop, bitMatrix);
        int top = leftTop[1];
        int bottom = rightBottom[1];
        int left = leftTop[0];
        int right = rightBottom[0];
        if (left >= right || top >= bottom) {
            throw i_2.a();
        }
        int height = bottom - top;
        // Make the region square
        if (height != right - left) {
            right = left + height;
            // Widening the right edge must stay inside the image width.
            if (right >= bitMatrix.l()) {
                throw i_2.a();
            }
        }
        // The +1 counts both inclusive edges: a span of 20 pixels at module size 1.0 gives 21
        // modules.
        int columns = Math.round(((float) ((right - left) + 1)) / moduleSize);
        int rows = Math.round(((float) (height + 1)) / moduleSize);
        // A zero count or a non-square module grid cannot be a valid code.
        if (columns <= 0 || rows <= 0) {
            throw i_2.a();
        } else if (rows == columns) {
            // Samples are taken at module centres: with module size 3, halfModule is 1 and samples
            // land at left+1, left+4 and so on.
            int halfModule = (int) (moduleSize / 2.0f);
            int startY = top + halfModule;
            int startX = left + halfModule;
            // Pull the sampling grid back inside the region if the last module falls outside it
            int overflowX = (((int) (((float) (columns - 1)) * moduleSize)) + startX) - right;
            // The grid may shift back by at most half a module; a larger overflow means the module
            // size estimate is off.
            if (overflowX > 0) {
                if (overflowX <= halfModule) {
                    startX -= overflowX;
                } else {
                    throw i_2.a();
                }
            }
            int overflowY = (((int) (((float) (rows - 1)) * moduleSize)) + startY) - bottom;
            if (overflowY > 0) {
                if (overflowY <= halfModule) {
                    startY -= overflowY;
                } else {
                    throw i_2.a();
                }
            }
            b_2 bits = new b_2(columns, rows);
            for (int row = 0; row < rows; row++) {
                int sampleY = ((int) (((float) row) * moduleSize)) + startY;
                for (int column = 0; column < columns; column++) {
                    // Only dark samples set a bit; the new matrix starts with every bit clear.
                    if (bitMatrix.d(((int) (((float) column) * moduleSize)) + startX, sampleY)) {
                        bits.q(column, row);
                    }
                }
            }
            return bits;
        } else {
            throw i_2.a();
        }
    }

    // Walks the diagonal from the top-left corner across five colour changes, which span seven modules
    private static float calculateModuleSize(int[] start, b_2 bitMatrix) throws i_2 {
        int height = bitMatrix.g();
        int width = bitMatrix.l();
        int x = start[0];
        int y = start[1];
        int transitions = 0;
        // Starts inside the dark top-left corner, so the first change is dark to light.
        boolean inBlack = true;
        while (x < width && y < height) {
            if (inBlack != bitMatrix.d(x, y)) {
                transitions++;
                // Five changes cross the 1:1:3:1:1 pattern, seven modules wide: moving 28 pixels
                // gives a module size of 4.
                if (transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching the image edge before the fifth change leaves no usable estimate.
        if (x == width || y == height) {
            throw i_2.a();
        }
        return ((float) (x - start[0])) / 7.0f;
    }

    @Override
    public final m_2 a(c_2 image, Map<oa.e_2, ?> map) throws i_2, d_2, f_2 {
        o_2[] points;
        sa.e_2 decoderResult;
        // The PURE_BARCODE hint skips the detector; no corner points come back, so an empty array
        // is reported.
        if (map == null || !map.containsKey(oa.e_2.PURE_BARCODE)) {
            g_2 detectorResult = new Detector(image.a()).e(map);
            decoderResult = this.decoder.c(detectorResult.a(), map);
            points = detectorResult.b();
        } else {
            decoderResult = this.decoder.c(extractPureBits(image.a()), map);
            points = NO_POINTS;

        }
        Object other = decoderResult.d();
        // The decoder's extra data receives the found points so it can adjust them.
        if (other instanceof jb.i_2) {
            ((jb.i_2) other).a(points);
        }
        m_2 result = new m_2(decoderResult.h(), decoderResult.e(), points, oa.a_2.QR_CODE);
        List byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(n_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Sequence and parity are set only for codes that are part of a structured append.
        if (decoderResult.i()) {
            result.h(n_2.STRUCTURED_APPEND_SEQUENCE, decoderResult.g());
            result.h(n_2.STRUCTURED_APPEND_PARITY, decoderResult.f());
        }
        return result;
    }
}
