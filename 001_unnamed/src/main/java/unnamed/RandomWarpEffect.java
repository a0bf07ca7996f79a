/*
 * Applies randomInt(4, 10) random warps to a MeshWarp, each at a point kept away from the mesh
 * edges. For each step it chooses between displacing and dragging, and it picks which of three
 * mask sets to apply.
 */
package unnamed;

public final class RandomWarpEffect extends TimedBase {
    public final void warpRandomly(MeshWarp meshWarp,
                                   byte[][] firstMasks,
                                   byte[][] secondMasks,
                                   byte[][] thirdMasks) {
        // Example: cellSize 10 and 11 columns give sizeX 100, clampGapX 20 and maxX 80, so points
        // are drawn between 20 and 80.
        final int sizeX = meshWarp.cellSize * (meshWarp.cols - 1);
        final int sizeY = meshWarp.cellSize * (meshWarp.rows - 1);
        final int warpCount = randomInt(4, 10);
        final int clampGapX = sizeX / 5;
        final int maxX = sizeX - clampGapX;
        final int clampGapY = sizeY / 5;
        final int maxY = sizeY - clampGapY;
        // 1: pick masks on every step; 2: pick masks once, then switch to 3 (keep them)
        int maskCode = 1;
        if (randomInt(0, 3) == 0) maskCode = 2;
        for (int i = 0; i < warpCount; ++i) {
            final int pointX = randomInt(clampGapX, maxX);
            final int pointY = randomInt(clampGapY, maxY);
            switch (maskCode) {
                case 1:
                case 2:
                    switch (randomInt(1, 3)) {
                        case 1:
                            meshWarp.setMasks(firstMasks);
                            break;
                        case 2:
                            meshWarp.setMasks(secondMasks);
                            break;
                        case 3:
                            meshWarp.setMasks(thirdMasks);
                            break;
                        default:;
                    }
                    // No break follows, so control falls into default; once maskCode is 3, the
                    // outer switch goes straight to default and the chosen masks stay set.
                    if (maskCode == 2) maskCode = 3;
                default:;
            }
            // When randomInt(0, 4) is nonzero, the point is displaced by 40 to 70 with a random
            // sign; otherwise it is dragged to an offset point, both offsets drawn from minus to
            // plus clampGapX.
            if (randomInt(0, 4) != 0) {
                int amount = randomInt(40, 70);
                if (randomInt(0, 1) == 0)
                    meshWarp.displace(pointX, pointY, amount);
                else meshWarp.displace(pointX, pointY, -amount);
            } else {
                meshWarp.drag(pointX,
                              pointY,
                              pointX + randomInt(-clampGapX, clampGapX),
                              pointY + randomInt(-clampGapX, clampGapX));
            }
        }
        
    }
}
