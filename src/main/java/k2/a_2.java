package k2;

import c.b_2;
import c.c_2;
import c.f;
import c.j_2;
import c.n_2;

import java.io.IOException;

import q.g_2;
import q.k_2;
import q.m_2;
import q.v0_2;
import q.v_2;

public class a_2 extends g_2 {
    public j_2 D;
    public q2.a_2 E;
    public n_2 F;

    public a_2(q2.a_2 algorithm, b_2 privateKey, n_2 attributes) throws IOException {
        // The key is kept as the octet string of its DER encoding
        D = new k_2(privateKey.a().d("DER"));
        E = algorithm;
        // F holds the supplied attributes; a() emits three elements when F is null.
        F = attributes;
    }

    @Override
    public m_2 a() {
        c_2 vector = new c_2();
        // version 0
        vector.a.addElement(new f(0L));
        vector.a.addElement(E);
        vector.a.addElement(D);
        // The tagged [0] element is appended only when attributes are present. Otherwise the
        // sequence has exactly three entries.
        if (F != null) {
            vector.a.addElement(new v0_2(false, 0, F));
        }
        return new v_2(vector);
    }
}
