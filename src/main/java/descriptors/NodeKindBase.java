/*
 * Abstract intermediate type linking node kinds to HiltFactoryHelper, with no members of its own.
 */
package descriptors;

import common.HiltFactoryHelper;

public abstract class NodeKindBase extends HiltFactoryHelper{

}
