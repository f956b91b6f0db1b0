// Stand-in for the host's key binding service. This build defines no key bindings of its own, so
// tool sets keep the keys they declare.
package com.mathworks.services.binding;

public class KeyBindingManager {
}
