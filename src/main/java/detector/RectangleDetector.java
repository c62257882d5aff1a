package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * <p>
 * Detects a rectangular region in an image by growing a box from a starting
 * point until all four of its borders are white.
 * </p>
 */
public final class RectangleDetector {

    private final BitMatrix image;
    private  final int height;
	private  final int width;
	private  final int left;
	private  final int right;
	private  final int top;
	private  final int bottom;
	public RectangleDetector(BitMatrix image) throws NotFoundException {
		this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
	}

	/**
	 * @param image    image to search
	 * @param initSize initial size of the search box around the start point
	 * @param x        x coordinate of the start point
	 * @param y        y coordinate of the start point
	 * @throws NotFoundException if the initial box does not fit into the image
	 */
	public RectangleDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
		this.image = image;
		height = image.getHeight();
		width = image.getWidth();
		int halfsize = initSize / 2;
		left = x - halfsize;
		right = x + halfsize;
		top = y - halfsize;
		bottom = y + halfsize;
		if (top < 0 || left < 0 || bottom >= height || right >= width) {
			throw NotFoundException.getNotFoundInstance();
		}
	}

    private ResultPoint[] buildCorners(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d) {
        float ax = a.getX();
        float ay = a.getY();

        float bx = b.getX();
        float by = b.getY();

        float cx = c.getX();
        float cy = c.getY();

        float dx = d.getX();
        float dy = d.getY();

        float center_x = width/ 2f;

        if (ax < center_x) {
            return new ResultPoint[]{
                    new ResultPoint(dx - 1, dy + 1),
                    new ResultPoint(bx + 1, by + 1),
                    new ResultPoint(cx - 1, cy - 1),
                    new ResultPoint(ax + 1, ay - 1),
            };
        } else {
            return new ResultPoint[]{
                    new ResultPoint(dx + 1, dy + 1),
                    new ResultPoint(bx + 1, by - 1),
                    new ResultPoint(cx - 1, cy + 1),
                    new ResultPoint(ax - 1, ay - 1),
            };
        }
    }

	/**
	 * Determines whether a segment contains a black point
	 * 
	 * @param min
	 *            min value of the scanned coordinate
	 * @param max
	 *            max value of the scanned coordinate
	 * @param fixed
	 *            value of fixed coordinate
	 * @param horizontal
	 *            set to true if scan must be horizontal, false if vertical
	 * @return true if a black point has been found, else false.
	 */
	private boolean hasBlackInRange(int min, int max, int fixed, boolean horizontal) {
		if (horizontal) {
			for (int x = min; x <= max; x++) {
				if (image.get(x, fixed)) {
					return true;
				}
			}
		} else {
			for (int y = min; y <= max; y++) {
				if (image.get(fixed, y)) {
					return true;
				}
			}
		}
		return false;
	}

	private ResultPoint findBlackPoint(float p0x, float p0y, float p1x, float p1y) {

		int dist = MathUtils.round(MathUtils.distance(p0x, p0y, p1x, p1y));

		float lineX = (p1x - p0x) / dist;
		float lineY = (p1y - p0y) / dist;
		for (int i = 0; i < dist; i++) {
			float metricPathX = ((float) i) * lineX;
			float metricPathY = ((float) i) * lineY;
			int targetX = MathUtils.round(p0x + metricPathX);
			int targetY = MathUtils.round(p0y + metricPathY);

			if (image.get(targetX, targetY)) {
				return new ResultPoint(targetX, targetY);
			}
		}
		return null;
	}


	/**
	 * Detects a rectangular region of black and white -- mostly black -- with a
	 * region of mostly white, in an image.
	 * 
	 * @return {@link ResultPoint}[] describing the corners of the rectangular
	 *         region. The first and last points are opposed on the
	 *         diagonal, as are the second and third. The first point will be the
	 *         topmost point and the last, the bottommost. The second point will
	 *         be leftmost and the third, the rightmost
	 * @throws NotFoundException
	 *             if no rectangular region can be detected
	 */
    public ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int top = this.top;
        int right = this.right;
        int bottom = this.bottom;

        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;

        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;

        while (aBlackPointFoundOnBorder) {
            aBlackPointFoundOnBorder = false;

            // .....
            // .   |
            // .....
            boolean rightBorderNotWhite = true;
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight)
                   && right < width) {
                rightBorderNotWhite = hasBlackInRange(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnRight = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }

            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // .....
            // .   .
            // .___.
            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom)
                   && bottom < height) {
                bottomBorderNotWhite = hasBlackInRange(left, right, bottom, true);
                if (bottomBorderNotWhite) {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnBottom = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    bottom++;
                }
            }

            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            // .....
            // |   .
            // .....
            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft)
                   && left >= 0) {
                leftBorderNotWhite = hasBlackInRange(top, bottom, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnLeft = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // .___.
            // .   .
            // .....
            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop)
                   && top >= 0) {
                topBorderNotWhite = hasBlackInRange(left, right, top, true);
                if (topBorderNotWhite) {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnTop = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    top--;
                }
            }

            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            if (aBlackPointFoundOnBorder) {
                atLeastOneBlackPointFoundOnBorder = true;
            }
        }

        if (sizeExceeded || !atLeastOneBlackPointFoundOnBorder) {
            throw NotFoundException.getNotFoundInstance();
        }

            int maxSize = right - left;

            ResultPoint z = null;
            //go up right from bottom left
            for (int i = 1; i < maxSize; i++) {
                z = findBlackPoint(left, bottom - i, left + i, bottom);
                if (z != null) {
                    break;
                }
            }
            if (z == null) {
		        throw NotFoundException.getNotFoundInstance();
	        }

            ResultPoint t = null;
            //go right down from top left
            for (int i = 1; i < maxSize; i++) {
                t = findBlackPoint(left, top + i, left + i, top);
                if (t != null) {
                    break;
                }
            }

            if (t == null) {
		        throw NotFoundException.getNotFoundInstance();
	        }

            ResultPoint x = null;
            //go left down from top right
            for (int i = 1; i < maxSize; i++) {
                x = findBlackPoint(right, top + i, right - i, top);
                if (x != null) {
                    break;
                }
            }

            if (x == null) {
		        throw NotFoundException.getNotFoundInstance();
	        }

            ResultPoint y = null;
            //go left up from bottom right
            for (int i = 1; i < maxSize; i++) {
                y = findBlackPoint(right, bottom - i, right - i, bottom);
                if (y != null) {
                    break;
                }
            }

            if (y == null) {
		        throw NotFoundException.getNotFoundInstance();
	        }

	        return buildCorners(y,z,x,t);
    }
}
