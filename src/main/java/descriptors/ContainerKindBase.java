/*
 * Abstract intermediate type placing container kinds under HiltFactoryHelper, with no members of
 * its own.
 */
package descriptors;

import common.HiltFactoryHelper;

public abstract class ContainerKindBase extends HiltFactoryHelper{

}
