// Stand-in for the IronSource SDK (obfuscated): a load or show error (the stand-in never raises one).
package c.d.b.u0;

public class b_2 {
}
