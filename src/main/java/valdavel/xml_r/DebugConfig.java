package valdavel.xml_r;

/**
 * Used to configue the debug codes</br>
 * 运行时是否运行Debug版
 */
public final class DebugConfig 
{
		/**
		 * Compile-time constant, so branches guarded by it compile away when false.
		 */
		public static final boolean DEBUG = false;	
}
