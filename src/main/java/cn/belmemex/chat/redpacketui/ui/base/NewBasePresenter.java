package cn.belmemex.chat.redpacketui.ui.base;

/** Holds the view that a screen attaches; null once detached. */
public class NewBasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
