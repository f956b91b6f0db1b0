// Stand-in for the host's engine interface: the completion of an asynchronous call.
package com.mathworks.jmi;

public class MatlabEvent {
}
