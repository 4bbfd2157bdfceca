package reflect

/**
 * An entity that declares members, such as a class or a package.
 */
interface Declaration
