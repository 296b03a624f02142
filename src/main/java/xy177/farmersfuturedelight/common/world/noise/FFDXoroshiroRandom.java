/*
 * Each nextLong advances both state halves, and nextFloat, nextDouble and nextInt each consume
 * exactly one nextLong. PositionalFactory keeps a fixed pair and builds a new generator on every
 * call to at or fromHashOf. Those results therefore depend only on the pair and the position or
 * name, not on how many calls came before. forkPositional draws two longs to create a factory.
 */
package xy177.farmersfuturedelight.common.world.noise;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Xoroshiro128++ random, and the positional factory that derives one random per block position.
 */
public final class FFDXoroshiroRandom {
    private long low;
    private long high;

    public FFDXoroshiroRandom(long seed) {
        // The 64-bit seed is spread over both halves, as the modern world seed upgrade does.
        long unmixedLow = seed ^ 0x6A09E667F3BCC909L;
        long unmixedHigh = unmixedLow - 0x61C8864680B583EBL;
        this.low = mix(unmixedLow);
        this.high = mix(unmixedHigh);
        // Without this step a zero state would output 0 and stay 0 forever.
        fixZero();
    }

    public FFDXoroshiroRandom(long low, long high) {
        this.low = low;
        this.high = high;
        fixZero();
    }

    private void fixZero() {
        if ((low | high) == 0L) {
            low = 0x9E3779B97F4A7C15L;
            high = 0x6A09E667F3BCC909L;
        }
    }

    private static long mix(long value) {
        // An xor-shift and a multiply by an odd constant can both be undone, so distinct inputs
        // always give distinct outputs.
        value = (value ^ value >>> 30) * 0xBF58476D1CE4E5B9L;
        value = (value ^ value >>> 27) * 0x94D049BB133111EBL;
        return value ^ value >>> 31;
    }

    public long nextLong() {
        long first = low;
        long second = high;
        // The output adds low to the rotated sum, and the state update then reads the old halves.
        long result = Long.rotateLeft(first + second, 17) + first;
        second ^= first;
        low = Long.rotateLeft(first, 49) ^ second ^ second << 21;
        high = Long.rotateLeft(second, 28);
        return result;
    }

    private int nextBits(int bits) {
        // This keeps the top bits of the output. nextFloat uses 24 and nextDouble uses 53, each
        // scaled into [0, 1).
        return (int) (nextLong() >>> 64 - bits);
    }

    public float nextFloat() {
        return nextBits(24) * 5.9604645E-8F;
    }

    public double nextDouble() {
        return nextBits(53) * 0x1.0p-53;
    }

    public int nextInt(int bound) {
        // The top 31 bits are taken modulo bound, which gives 0 to bound - 1 for a positive bound.
        // A bound of 0 throws ArithmeticException.
        return (int) ((nextLong() >>> 33) % bound);
    }

    public PositionalFactory forkPositional() {
        return new PositionalFactory(nextLong(), nextLong());
    }

    /** Gives a fresh random for each block position, or for each name hashed into the seed. */
    public static final class PositionalFactory {
        private final long low;
        private final long high;

        public PositionalFactory(long low, long high) {
            this.low = low;
            this.high = high;
        }

        public FFDXoroshiroRandom at(int x, int y, int z) {
            // x is multiplied in int arithmetic and wraps at 32 bits before widening, while z is
            // multiplied as a long. Changing either changes every positional random.
            long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
            seed = seed * seed * 42317861L + seed * 11L;
            // This uses the two-argument constructor, so the position hash is XORed into low
            // without mixing, and high is shared by every position.
            return new FFDXoroshiroRandom((seed >> 16) ^ low, high);
        }

        public FFDXoroshiroRandom fromHashOf(String name) {
            try {
                byte[] hash = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
                long first = 0L;
                long second = 0L;
                for (int index = 0; index < 8; index++) {
                    // The first 8 digest bytes form first and the last 8 form second, both read
                    // big-endian.
                    first = first << 8 | hash[index] & 0xFFL;
                    second = second << 8 | hash[index + 8] & 0xFFL;
                }
                return new FFDXoroshiroRandom(first ^ low, second ^ high);
            } catch (NoSuchAlgorithmException exception) {
                // The checked exception is rethrown unchecked.
                throw new IllegalStateException(exception);
            }
        }
    }
}
