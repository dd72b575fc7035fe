package BannerView;

/**
 * defines some methods for custom FlowIndicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * set the ViewFlow this indicator is belong to.
     * @param view
     */
    void setViewFlow(ViewFlow view);

    /**
     * notify the indicator that the current scroll position of the host ViewFlow has
     * changed.
     * @param h position X
     * @param v position Y
     * @param oldh oldX
     * @param oldv oldY
     */
    void onScrolled(int h, int v, int oldh, int oldv);

}
