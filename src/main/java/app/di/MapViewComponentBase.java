package app.di;

import app.tracking.FragmentInjector;

/**
 * View-level component; every interface listed here becomes a member-injection entry point.
 */
public abstract class MapViewComponentBase implements f4.e_2, m4.r_2, u4.l_2, y4.p_2, c5.f_2, h5.i_2, i5.g_2, j5.e_2,
        FragmentInjector, q5.g_2, r5.j_2, s5.d_2, u5.f_2, w5.j_2, z5.e_2, he.c_2, le.a_2.b_2, oe.a_2 {}
