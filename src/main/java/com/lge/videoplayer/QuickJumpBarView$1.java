/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lge.videoplayer;

class QuickJumpBarView$1 {
}
