/*
 * Decodes a single QR code from a binarised image with the ZXing Decoder, then packs text, raw
 * bytes, corner points and metadata into a ZXing Result. decode takes one of two routes. Without a
 * PURE_BARCODE hint, the ZXing Detector locates and straightens the code. With the hint,
 * extractPureBits treats the image as one unrotated code and samples it on a grid, using the
 * module size that calculateModuleSize measures from the top-left corner. The Decoder is the only
 * state, so reset has nothing to clear.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

public class QRCodeReader implements Reader {
    /**
     * Shared empty array used as the point list on the pure route, which finds no corner points.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    // Samples one bit per module from an image that holds only an unrotated code
    private static BitMatrix extractPureBits(BitMatrix bitMatrix) throws NotFoundException {
        // Null means the matrix has no black pixel at all, so there is nothing to decode.
        int[] leftTop = bitMatrix.getTopLeftOnBit();
        int[] rightBottom = bitMatrix.getBottomRightOnBit();
        if (leftTop == null || rightBottom == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        float moduleSize = calculateModuleSize(leftTop, bitMatrix);
        int top = leftTop[1];
        int bottom = rightBottom[1];
        int left = leftTop[0];
        int right = rightBottom[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        int height = bottom - top;
        // Make the region square
        if (height != right - left) {
            // Example: with top 10, bottom 72, left 10 and right 70, height is 62, so right
            // becomes 72. If the image is 70 pixels wide, this throws.
            right = left + height;
            if (right >= bitMatrix.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        // These are rounded module counts: a 63-pixel span with moduleSize 3.0 gives 21 for both.
        // Unequal counts mean the region is not a square code.
        int columns = Math.round(((float) ((right - left) + 1)) / moduleSize);
        int rows = Math.round(((float) (height + 1)) / moduleSize);
        if (columns <= 0 || rows <= 0) {
            throw NotFoundException.getNotFoundInstance();
        } else if (rows == columns) {
            // Sampling starts half a module in, so each read lands near a module centre;
            // moduleSize 3.0 gives halfModule 1.
            int halfModule = (int) (moduleSize / 2.0f);
            int startY = top + halfModule;
            int startX = left + halfModule;
            // Pull the sampling grid back inside the region if the last module falls outside it
            int overflowX = (((int) (((float) (columns - 1)) * moduleSize)) + startX) - right;
            // A shift of up to half a module is accepted. Anything larger means the module size
            // does not fit the region.
            if (overflowX > 0) {
                if (overflowX <= halfModule) {
                    startX -= overflowX;
                } else {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
            int overflowY = (((int) (((float) (rows - 1)) * moduleSize)) + startY) - bottom;
            if (overflowY > 0) {
                if (overflowY <= halfModule) {
                    startY -= overflowY;
                } else {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
            BitMatrix bits = new BitMatrix(columns, rows);
            for (int row = 0; row < rows; row++) {
                // Offsets are truncated products, so with moduleSize 3.0 and startY 11, rows are
                // read at y 11, 14, 17 and so on.
                int sampleY = ((int) (((float) row) * moduleSize)) + startY;
                for (int column = 0; column < columns; column++) {
                    if (bitMatrix.get(((int) (((float) column) * moduleSize)) + startX, sampleY)) {
                        bits.set(column, row);
                    }
                }
            }
            return bits;
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    // Walks the diagonal from the top-left corner across five colour changes, which span seven modules
    private static float calculateModuleSize(int[] start, BitMatrix bitMatrix) throws NotFoundException {
        int height = bitMatrix.getHeight();
        int width = bitMatrix.getWidth();
        int x = start[0];
        int y = start[1];
        int transitions = 0;
        // Starts in black because the start point is the top-left black pixel.
        boolean inBlack = true;
        while (x < width && y < height) {
            if (inBlack != bitMatrix.get(x, y)) {
                transitions++;
                if (transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching an edge before the fifth change means no complete corner pattern lies on the
        // diagonal.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        // The loop stops on the first pixel past the seventh module, so 21 steps give a module
        // size of 3.0.
        return ((float) (x - start[0])) / 7.0f;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        ResultPoint[] points;
        DecoderResult decoderResult;
        // Any PURE_BARCODE entry selects the pure route, whatever its value. A null map always
        // uses the detector.
        if (map == null || !map.containsKey(DecodeHintType.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(map);
            decoderResult = this.decoder.decode(detectorResult.getBits(), map);
            points = detectorResult.getPoints();
        } else {
            decoderResult = this.decoder.decode(extractPureBits(image.getBlackMatrix()), map);
            points = NO_POINTS;

        }
        Object other = decoderResult.getOther();
        // When the Decoder returns QRCodeDecoderMetaData, applyMirroredCorrection adjusts the
        // points to the mirrored reading. On the pure route the array is empty, so nothing
        // changes.
        if (other instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData) other).applyMirroredCorrection(points);
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        List byteSegments = decoderResult.getByteSegments();
        // Metadata is added only for values the decoder supplied, so callers must treat each key
        // as optional.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }
        return result;
    }
}
