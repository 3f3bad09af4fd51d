// Stand-in for the obfuscated animation handle "com.c.a.a_2" with its listener a_3 (a: started,
// b: ended, c: cancelled); YoYo passes one handle per animation it plays.
package com.c.a;

public class a_2 {

    public interface a_3 {
        void a(a_2 animator);

        void b(a_2 animator);

        void c(a_2 animator);
    }
}
