package com.IxsaNia.UI.offline_provider.impl;

/**
 * Stable sort of part of an array: insertion sort for short runs, merged pairwise. It only asks
 * the comparer which of two elements comes first, so an inconsistent comparer never makes it
 * throw.
 */
public final class ArraySorter {
    private static final int RUN = 16;

    public interface Comparer<E> {
        int compare(E a, E b);
    }

    private ArraySorter() {
    }

    /**
     * Sorts count elements of a starting at from.
     */
    public static <E> void sort(E[] a, int from, int count, Comparer<? super E> c) {
        int end = from + count;
        for (int start = from; start < end; start += RUN) {
            int stop = Math.min(start + RUN, end);
            for (int i = start + 1; i < stop; i++) {
                E e = a[i];
                int j = i - 1;
                while (j >= start && c.compare(a[j], e) > 0) {
                    a[j + 1] = a[j];
                    j--;
                }
                a[j + 1] = e;
            }
        }
        E[] buffer = a.clone();
        for (int width = RUN; width < count; width *= 2) {
            for (int left = from; left < end - width; left += 2 * width) {
                int mid = left + width;
                int right = Math.min(mid + width, end);
                System.arraycopy(a, left, buffer, left, right - left);
                int i = left, j = mid, k = left;
                while (i < mid && j < right) {
                    a[k++] = c.compare(buffer[i], buffer[j]) <= 0 ? buffer[i++] : buffer[j++];
                }
                while (i < mid) {
                    a[k++] = buffer[i++];
                }
                while (j < right) {
                    a[k++] = buffer[j++];
                }
            }
        }
    }
}
