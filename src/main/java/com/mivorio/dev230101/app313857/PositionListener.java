package com.mivorio.dev230101.app313857;

/**
 * Told which adapter position was tapped.
 */
public interface PositionListener {

    /**
     * Called with the adapter position of the tapped item.
     */
    void onPosition(int position);
}
