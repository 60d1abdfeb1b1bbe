/*
 * Runnable that a wait handler posts when its future completes. It builds a message from a string
 * that decodeString rebuilds from the static byte table, appends the tracker's string form, and
 * passes the message with the manager to DRMAgentServiceManager.access$6700. Afterwards it closes
 * the tracker's service. Each decoded byte is a running sum of the previous output byte and the
 * next table byte.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

class DRMAgentServiceManager$1$1 implements Runnable {
    /**
     * Rewritten modulo 128 during decoding, so both counters stay in 0..127.
     */
    private static int seqCounterA = 0;
    private static int seqCounterB = 1;
    private static final byte[] encodedBytes = {100, -121, 17, 118, -2, -2, -12, 46, 32, -5, -14, 0, -2, -3, 3, 3, -9, -73, 82,
            -7, -81, 33, 39, 1, 2, -16, -71, 31, 32, 15, -13, 11, -19, -56, 30, 31, -13, 7, -11, -3, -70};
    private static int seed = 226;
    /**
     * Supplies both the manager and the tracker that run reads.
     */
    final DRMAgentServiceManager$1 waitHandler;

    DRMAgentServiceManager$1$1(DRMAgentServiceManager$1 handler) {
        waitHandler = handler;
    }

    @Override
    public void run() {
        DRMAgentServiceManager manager = waitHandler.manager;
        // All three decoder arguments come from this one table entry, so the start value, read
        // position and output length vary together.
        byte offset = (byte) encodedBytes[11];
        byte lengthKey = (byte) offset;
        // The decoded text is interned and then concatenated with the tracker, so the accessor
        // receives a new string and not an interned one.
        DRMAgentServiceManager.access$6700(manager, decodeString(offset, lengthKey, (byte) lengthKey).intern() + waitHandler.tracker);
        // Runs only after the accessor call has returned.
        waitHandler.tracker.getService().close();
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(short seedValue, byte offset, byte lengthKey) {
        // The output shrinks by two per unit of lengthKey. At 19 the array is empty and the first
        // store throws. Above 19 the allocation throws.
        int length = 38 - lengthKey * 2;
        // The read position moves back four per unit of offset, and it advances by one for each
        // stored byte.
        int sourceIndex = 3 - offset * 4;
        // The first stored byte is this value, written before any table byte is read.
        int start = seedValue * 3 + 42;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int next = 0;
        int previous = 0;
        int resultIndex;
        int current = 0;
        int state;
        if (source == null) {
            int step = seqCounterA + 27;
            seqCounterB = step % 128;
            if (step % 2 == 0) {
                next = start;
                previous = sourceIndex;
                resultIndex = 0;
                state = 0;
            } else {
                next = start;
                previous = sourceIndex;
                resultIndex = 0;
                state = 0;
            }
        } else {
            // Writes start straight into the first output slot.
            current = start;
            resultIndex = 0;
            state = 1;
        }
        decode: while (true) {
            emit: {
                if (state == 0) {
                    // The next output is the previous output plus the byte read plus 2, truncated
                    // when it is stored. For example, 50 and 5 give 57.
                    current = next + previous + 2;
                    int step = seqCounterB + 3;
                    seqCounterA = step % 128;
                    int branch = 0;
                    int pending;
                    // Either path stores current. An odd step reaches case 6 on the second pass,
                    // and an even step switches to state 1 so the else branch stores it.
                    if (step % 2 != 0) {
                        pending = 0;
                    } else {
                        branch = 74;
                        pending = 1;
                    }
                    while (true) {
                        if (pending != 0) {
                            switch (branch) {
                                case 6:
                                    {
                                        int nextIndex = resultIndex + 1;
                                        result[resultIndex] = (byte) current;
                                        sourceIndex++;
                                        if (nextIndex == length) {
                                            break;
                                        }
                                        resultIndex = nextIndex;
                                        break emit;
                                    }
                                case 74:
                                    state = 1;
                                    continue decode;
                                default:
                                    pending = 0;
                                    continue;
                            }
                            break;
                        }
                        branch = 6;
                        pending = 1;
                    }
                } else {
                    int nextIndex = resultIndex + 1;
                    result[resultIndex] = (byte) current;
                    sourceIndex++;
                    if (nextIndex != length) {
                        resultIndex = nextIndex;
                        break emit;
                    }
                }
                // The hibyte constructor maps each byte to the char (b & 0xff), so every char
                // falls in 0..255.
                return new String(result, 0);
            }
            // Reached only after a byte is stored and more remain, so the read uses the already
            // advanced index.
            byte read = source[sourceIndex];
            int step = seqCounterB + 61;
            seqCounterA = step % 128;
            if (step % 2 != 0) {
                previous = current;
                next = read;
                state = 0;
                continue;
            }
            previous = current;
            next = read;
            state = 0;
        }
    }
}
