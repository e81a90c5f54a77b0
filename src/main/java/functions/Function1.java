package functions;

import app.main.MainCallback;

/** Made-up name of kotlin-stdlib's one-argument function type, as the main screen hands it to the pickers. */
public interface Function1 extends MainCallback {
}
