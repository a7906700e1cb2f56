package binding.support.core.result;

/**
 * The outcome of BaseViewModel.tryBinding: the exception an invalid initial value raised, or null.
 */
public class BindingResult {
    public final Exception exception;

    public BindingResult(Exception exception) {
        this.exception = exception;
    }
}
