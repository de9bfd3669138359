package cn.belmemex.chat.kit.net;

/**
 * Result of an {@link OKHttpHelper} request, delivered on the main thread. The reply's result is
 * read as this callback's own type argument.
 */
public abstract class SimpleCallback<T> {

    public abstract void onUiSuccess(T t);

    public abstract void onUiFailure(int code, String msg);
}
