/*
 * Builders set fields on one shared object and check nothing, so an option object never set stays
 * null, where Play services' builder starts with unsupported defaults; SignInClient reads
 * serverClientId from the id-token options without a null check.
 */
package com.google.android.gms.auth.api.identity;

/*
 * Stand-in for Google sign-in's One Tap request (Play services, not rebuilt here): only what GoogleLogin
 * calls; it keeps what it is given.
 */
public final class BeginSignInRequest {
    PasswordRequestOptions passwordRequestOptions;
    GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    boolean autoSelectEnabled;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final BeginSignInRequest request = new BeginSignInRequest();

        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            request.passwordRequestOptions = options;
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            request.googleIdTokenRequestOptions = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            request.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public BeginSignInRequest build() {
            return request;
        }
    }

    public static final class PasswordRequestOptions {
        boolean supported;

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final PasswordRequestOptions options = new PasswordRequestOptions();

            public Builder setSupported(boolean supported) {
                options.supported = supported;
                return this;
            }

            public PasswordRequestOptions build() {
                return options;
            }
        }
    }

    public static final class GoogleIdTokenRequestOptions {
        boolean supported;
        String serverClientId;
        boolean filterByAuthorizedAccounts;

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final GoogleIdTokenRequestOptions options = new GoogleIdTokenRequestOptions();

            public Builder setSupported(boolean supported) {
                options.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                options.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
                options.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return options;
            }
        }
    }
}
