package app.loader;

/**
 * A pass-through loader which still benefits from the other
 * BaseLoader functions (like error-/resultListener)
 */
public class SyncLoader<T,L extends Loader<T>> extends BaseLoader<T,L,T> {

    /**
     * Installs an identity processor, since BaseLoader.doLoad rejects a null processor.
     */
    public SyncLoader() {
        super();

        this.setProcessor(new ResultProcessor<T, L, T>() {
            @Override
            public T process(T t, L loader) {
                return t;
            }
        });
    }

}
