// Stand-in for the host's engine interface: a reference to a value held by the engine.
package com.mathworks.jmi.types;

public interface MLArrayRef {
}
