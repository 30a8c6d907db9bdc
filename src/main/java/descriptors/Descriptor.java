/*
 * Describes a serializable shape: its serial name, nullability, inline flag and annotations, plus
 * indexed elements with names, annotations, optional flags and nested descriptors, and a kind
 * typed as HiltFactoryHelper.
 */
package descriptors;

import common.HiltFactoryHelper;

import java.util.List;

public interface Descriptor {
    public String getSerialName();

    public boolean isNullable();

    public int getElementIndex(String name);

    public int getElementsCount();

    public String getElementName(int index);

    public List getElementAnnotations(int index);

    public List getAnnotations();

    public HiltFactoryHelper getKind();

    public Descriptor getElementDescriptor(int index);

    public boolean isElementOptional(int index);

    public boolean isInline();
}
