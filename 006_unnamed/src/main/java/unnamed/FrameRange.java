/*
 * Shortens a row of byte values with per-entry marks to a maximum length. compact works on copies,
 * repeatedly collapsing a run of at least four equal entries into value, -1 placeholder, value:
 * first runs of unmarked entries, picking the one scoring furthest from the marked span, then runs
 * of marked entries. If no run is left and the row is still too long, it cuts off the end with
 * more room before the nearest mark and puts a -1 placeholder at the cut. Results go to the
 * compacted arrays and resultSize; the input arrays are not modified.
 */
package unnamed;

public final class FrameRange {
    public int size;
    /**
     * Entry i of marks and values describes the same position; both need at least size entries.
     */
    private boolean[] marks;
    private byte[] values;
    /**
     * Length of the compacted arrays after the last compact that completed.
     */
    public int resultSize;
    private boolean[] compactedMarks;
    private byte[] compactedValues;
    public int offset;
    public int step;

    /**
     * Stores the arrays themselves, not copies, so later caller edits show through isMarked,
     * valueAt and the next compact.
     */
    public FrameRange(int size, boolean[] marks, byte[] values, int offset, int step) {
        this.marks = marks;
        this.values = values;
        this.size = size;
        this.offset = offset;
        this.step = step;
    }

    public final boolean isMarked(int index) {
        return this.marks[index];
    }

    public final byte valueAt(int index) {
        return this.values[index];
    }

    /**
     * Valid only after a compact call that got past its length check; before that the compacted
     * arrays are null.
     */
    public final boolean isCompactedMarked(int index) {
        return this.compactedMarks[index];
    }

    public final byte compactedValueAt(int index) {
        return this.compactedValues[index];
    }

    /**
     * maxLength must be at least 2 for the final cut to work; a smaller value throws inside and is
     * swallowed, and any exception leaves the earlier compacted result in place.
     */
    public final void compact(int maxLength) {
        // Nothing is done here, so the compacted arrays and resultSize keep whatever an earlier
        // call left, possibly null.
        if (this.size <= maxLength) {
            return;
        }
        try {
            boolean[] marksCopy = new boolean[this.size];
            byte[] valuesCopy = new byte[this.size];
            // Sentinels: with no marked entry they stay at the extreme int values.
            int lastMarkedIndex = Integer.MIN_VALUE;
            int firstMarkedIndex = Integer.MAX_VALUE;

            // Copy arrays and find first/last marked indices.
            for (int i = 0; i < this.size; i++) {
                marksCopy[i] = this.marks[i];
                valuesCopy[i] = this.values[i];
                if (this.marks[i]) {
                    if (i > lastMarkedIndex) {
                        lastMarkedIndex = i;
                    }
                    if (i < firstMarkedIndex) {
                        firstMarkedIndex = i;
                    }
                }
            }

            // Logical length of the working copies; entries past it are left-over data.
            int currentLength = this.size;
            // False while looking for unmarked runs, true once none remained.
            boolean isMarkedRegionSearch = false;

            while (true) {
                int bestStart = -1;
                int bestLength = Integer.MIN_VALUE;
                int bestScore = Integer.MIN_VALUE;
                boolean foundCandidate = false;
                int candidateStart = 0;

                boolean prevMarked = marksCopy[0];
                byte prevValue = valuesCopy[0];

                for (int j = 0; j < currentLength; j++) {
                    boolean currentMarked = marksCopy[j];
                    byte currentValue = valuesCopy[j];

                    if (!isMarkedRegionSearch) {
                        // Search for unmarked run
                        if (!currentMarked) {
                            // A new run begins at index 0, after a marked entry, or where the
                            // value changes from the previous entry.
                            if (j <= 0 || prevMarked || currentValue != prevValue) {
                                candidateStart = j;
                            } else if (j - candidateStart >= 3) {
                                // Reached once the run spans four entries, e.g. start 5 and j 8;
                                // each later j of the same run re-scores it with the longer
                                // length.
                                foundCandidate = true;

                                int runEnd = j;
                                int runLength = runEnd - candidateStart + 1;
                                int score;

                                // The score is the run's distance to the marked span: inside it,
                                // the gap to the nearer of the first and last mark; before it,
                                // firstMarkedIndex minus runEnd; after it, candidateStart minus
                                // lastMarkedIndex. Example: marks at 2 and 20 and a run from 8 to
                                // 11 score min(6, 9) = 6.
                                if (runEnd < lastMarkedIndex && candidateStart > firstMarkedIndex) {
                                    // Run is between marked regions
                                    score = Math.min(candidateStart - firstMarkedIndex,
                                            lastMarkedIndex - runEnd);
                                } else if (runEnd < lastMarkedIndex && runEnd < firstMarkedIndex) {
                                    // Run is before all marked regions
                                    score = Math.min(firstMarkedIndex - runEnd,
                                            lastMarkedIndex - runEnd);
                                } else {
                                    // Run is after all marked regions
                                    score = Math.min(candidateStart - firstMarkedIndex,
                                            candidateStart - lastMarkedIndex);
                                }

                                // A higher score wins; a longer reach of the current best run also
                                // replaces it, even if its score has dropped.
                                if (score > bestScore
                                        || (candidateStart == bestStart && runLength > bestLength)) {
                                    bestStart = candidateStart;
                                    bestLength = runLength;
                                    bestScore = score;
                                }
                            }
                        }
                    } else {
                        // Searching for marked run
                        if (currentMarked) {
                            if (j <= 0 || !prevMarked || currentValue != prevValue) {
                                candidateStart = j;
                            } else if (j - candidateStart >= 3) {
                                foundCandidate = true;

                                int runEnd = j;
                                int runLength = runEnd - candidateStart + 1;

                                // In the marked pass the first run found is kept and only
                                // lengthened.
                                if (bestStart == -1
                                        || (candidateStart == bestStart && runLength > bestLength)) {
                                    bestStart = candidateStart;
                                    bestLength = runLength;
                                }
                            }
                        }
                    }

                    prevMarked = currentMarked;
                    prevValue = currentValue;
                }

                // Collapse the best run to three entries.
                if (foundCandidate) {
                    // Turns the run into value, -1, value: entry bestStart+1 becomes the
                    // placeholder, marked as the run was, and the entries after the run shift
                    // down. Example: a run of 6 at index 4 in length 20 deletes 3 entries, moves
                    // index 10 onward down to 7 and leaves length 17.
                    valuesCopy[bestStart + 1] = -1;
                    marksCopy[bestStart + 1] = isMarkedRegionSearch;

                    int deleteCount = bestLength - 3;
                    for (int k = bestStart + 3; k < currentLength - deleteCount; k++) {
                        valuesCopy[k] = valuesCopy[k + deleteCount];
                        marksCopy[k] = marksCopy[k + deleteCount];
                    }
                    currentLength -= deleteCount;

                    // Still too long: rescan in the same mode, since further runs may remain.
                    if (currentLength > maxLength) {
                        continue;
                    }
                    break;
                }

                // No run found. Switch search mode if possible.
                if (!isMarkedRegionSearch) {
                    // No unmarked run of four is left, so marked runs are tried before cutting.
                    isMarkedRegionSearch = true;
                    continue;
                }

                // Truncate based on proximity to marked regions.
                if (firstMarkedIndex < this.size - lastMarkedIndex) {
                    // First marked is closer to start.
                    currentLength = maxLength;
                    // Keeps the first maxLength entries and turns the last kept one into the -1
                    // placeholder, marked like its neighbour.
                    valuesCopy[currentLength - 1] = -1;
                    marksCopy[currentLength - 1] = marksCopy[currentLength - 2];
                } else {
                    // Last marked is closer to end.
                    int shiftAmount = currentLength - maxLength;
                    // Keeps the last maxLength - 1 entries behind a leading -1 placeholder whose
                    // mark is copied from index 1 before the shift. Example: length 12 and
                    // maxLength 8 shift by 4, so index 5 moves to 1.
                    currentLength = maxLength;
                    valuesCopy[0] = -1;
                    marksCopy[0] = marksCopy[1];

                    for (int k = 1; k < currentLength; k++) {
                        valuesCopy[k] = valuesCopy[k + shiftAmount];
                        marksCopy[k] = marksCopy[k + shiftAmount];
                    }
                }
                break;
            }

            // Copy result to compacted arrays.
            this.compactedValues = new byte[currentLength];
            this.compactedMarks = new boolean[currentLength];
            for (int m = 0; m < currentLength; m++) {
                this.compactedValues[m] = valuesCopy[m];
                this.compactedMarks[m] = marksCopy[m];
            }
            // Set only after the copy completed, so a failure keeps resultSize matching the
            // earlier arrays.
            this.resultSize = currentLength;

        } catch (ArrayIndexOutOfBoundsException oobe) {
            // Compaction failed; keep the previous result.
        } catch (NullPointerException npe) {
            // Compaction failed; keep the previous result.
        } catch (Throwable t) {
            // Compaction failed; keep the previous result.
        }
    }
}
