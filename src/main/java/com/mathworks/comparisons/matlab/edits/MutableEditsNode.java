/*
 * An EditsNode whose name, edited flag and parameter list are fixed when it is constructed, while
 * its partner and parent can be set afterwards. copyOf makes such a node from any EditsNode, which
 * lets the view builder re-parent a copy without touching the original.
 */
package com.mathworks.comparisons.matlab.edits;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class MutableEditsNode implements EditsNode {

    private final boolean fIsEdited;
    private final String fName;
    private final List<EditsParameter> fEditsParameters;

    private EditsNode fPartner;
    private EditsNode fParent;

    public MutableEditsNode(final boolean isEdited, final String name, final List<EditsParameter> editsParameters) {
        fIsEdited = isEdited;
        fName = name;
        fEditsParameters = editsParameters;
    }

    @Override
    public boolean isEdited() {
        return fIsEdited;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public EditsNode getPartner() {
        return fPartner;
    }

    @Override
    public EditsNode getParent() {
        return fParent;
    }

    @Override
    public List<EditsParameter> getParameters() {
        return fEditsParameters;
    }

    public void setPartner(final EditsNode partner) {
        fPartner = partner;
    }

    public void setParent(final EditsNode parent) {
        fParent = parent;
    }

    /**
     * The parameters are copied into an ImmutableList, so later changes to the source's list do
     * not show up in the copy, and a null parameter makes the copy fail. The partner and parent
     * are shared references, not copies.
     */
    public static MutableEditsNode copyOf(final EditsNode n) {
        final MutableEditsNode copy =
                new MutableEditsNode(n.isEdited(), n.getName(), ImmutableList.copyOf(n.getParameters()));
        copy.setParent(n.getParent());
        copy.setPartner(n.getPartner());
        return copy;
    }
}
