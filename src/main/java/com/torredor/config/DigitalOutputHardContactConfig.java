/*
 * Settings for one digital output contact: a name, an enabled flag, its normally-closed wiring,
 * and whether a default state should be driven at startup along with what that state is.
 * Everything starts false except enabled, which starts true.
 */
package com.torredor.config;

import java.io.Serializable;

public class DigitalOutputHardContactConfig implements Serializable {
    private static final long serialVersionUID = 1977736842L;

    private String name = "";
    private boolean enabled = true;
    /**
     * Works with defaultState: this flag says whether to apply it at startup, and defaultState
     * says which value to apply.
     */
    private boolean setDefaultOnStartup = false;
    private boolean defaultState = false;
    private boolean normallyClosed = false;

    @Override
    public String toString() {
        // Labels are joined without separators and the name is left out. The defaults print as
        // "Enabled: trueNC: falseDefault: falseDS: false".
        StringBuilder sb = new StringBuilder();
        sb.append("Enabled: ").append(enabled);
        sb.append("NC: ").append(normallyClosed);
        sb.append("Default: ").append(setDefaultOnStartup);
        sb.append("DS: ").append(defaultState);

        return sb.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Uses a get prefix, unlike the is-prefixed getters for the other boolean fields.
     */
    public boolean getDefaultState() {
        return defaultState;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    public boolean isNormallyClosed() {
        return normallyClosed;
    }

    public void setNormallyClosed(boolean normallyClosed) {
        this.normallyClosed = normallyClosed;
    }

    public boolean isSetDefaultOnStartup() {
        return setDefaultOnStartup;
    }

    public void setSetDefaultOnStartup(boolean setDefaultOnStartup) {
        this.setDefaultOnStartup = setDefaultOnStartup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
