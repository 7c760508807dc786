/*
 * Static formulas for moist air: the saturation vapour pressure of water from a temperature, its
 * inverse by Newton iteration, absolute humidity from relative humidity and back, air and vapour
 * densities, and enthalpy. The functions share no state, and the BA argument is never used in the
 * arithmetic. Several formulas take the saturation pressure as a parameter, so it must be given in
 * the same unit as the total pressure.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

public class formelsammlung {
	private static formelsammlung mostCurrent = new formelsammlung();
	/**
	 * Throwing here leaves the class with no instance object, so it is used only through its
	 * static methods.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	public anywheresoftware.b4a.keywords.Common __c = null;
	public httputils2service _httputils2service = null;
	public main _main = null;
	public sensorenanzeige _sensorenanzeige = null;
	public starter1 _starter1 = null;
	public starter2 _starter2 = null;
	public starter3 _starter3 = null;
	public starter4 _starter4 = null;
	public starter5 _starter5 = null;
	public starter6 _starter6 = null;
	public starteraussensensor _starteraussensensor = null;
	public macadressensenden _macadressensenden = null;
	public startermail _startermail = null;
	public einstellungen _einstellungen = null;
	public bluetooth _bluetooth = null;
	public auswahl _auswahl = null;
	public chartbar _chartbar = null;
	public projektauswahl _projektauswahl = null;
	public projektnfc _projektnfc = null;
	public logsenden _logsenden = null;
	public dbutils _dbutils = null;
	public projekte _projekte = null;
	public ruvitagdaten _ruvitagdaten = null;
	public wstationen _wstationen = null;
	public firma _firma = null;
	public projektloeschen _projektloeschen = null;
	public dateutils _dateutils = null;
	public static double _absfeuchte(anywheresoftware.b4a.BA _ba,double _relativfeuchte,double _saettigungsdampfdruck,double _druckpa) throws Exception{
		double _phi = 0;
		double _x = 0;
		// Absolutfeuchte x in kg/kg berechnen
		_phi = 0;
		_x = 0;
		// relative Feuchte als Anteil
		_phi = _relativfeuchte/(double)100.0;
		// Only the pressure ratio matters, so both pressures need one unit; 50 % with saturation
		// 2339 and total 101325 gives 0.622*1169.5/100155.5 ≈ 0.00726.
		_x = 0.622*_phi*_saettigungsdampfdruck/(double)(_druckpa-_phi*_saettigungsdampfdruck);
		return _x;
	}
	/**
	 * The total pressure minus rh/100 times the saturation pressure is the dry-air part, which is
	 * divided by 287.2 and the Kelvin temperature, then scaled.
	 */
	public static double _dichteluft(anywheresoftware.b4a.BA _ba,double _relativfeuchte,double _t,double _druckpa,double _saettigungsdampfdruck) throws Exception{
		// Dichte feuchter Luft aus relativer Feuchte nach der idealen Gasgleichung
		return 100107.6176*((_druckpa-_relativfeuchte/100.0*_saettigungsdampfdruck)/287.2/(273.15+_t));
	}
	public static double _dichtewdampf(anywheresoftware.b4a.BA _ba,double _relativfeuchte,double _t,double _saettigungsdampfdruck) throws Exception{
		double _faktor = 0;
		double _dl = 0;
		_faktor = 0;
		_dl = 0;
		_faktor = 100000;
		_dl = _faktor*_relativfeuchte/(double)100*_saettigungsdampfdruck/(double)461.1/(273.15+_t);
		return _dl;
	}
	public static double _enthalpieluft(anywheresoftware.b4a.BA _ba,double _trockentemp,double _absolutfeuchte) throws Exception{
		double _h = 0;
		// berechnet die Enthalpie in kJ/kg
		_h = 0;
		// Example: 20 °C and x = 0.01 give 20.12 + 0.01*(37.2+2500) ≈ 45.49 kJ/kg.
		_h = 1.006*_trockentemp+_absolutfeuchte*(1.86*_trockentemp+2500);
		return _h;
	}
	public static String  _process_globals() throws Exception{
		return "";
	}
	public static double _sattdampfdruckwasser(anywheresoftware.b4a.BA _ba,double _t) throws Exception{
		double _tr = 0;
		double _tk = 0;
		double _z = 0;
		double _l1 = 0;
		double _l2 = 0;
		// Sättigungsdampfdruck von Wasser bei der Temperatur t in °C
		_tr = (273.15+_t)/(double)647.3;
		_tk = 273.16+_t;
		_z = _tk*_tk-293700.0;
		// Above 374.11 °C the base 374.11-t is negative and has no real power 1.25, so the result
		// becomes NaN.
		_l1 = 5.426651+-2005.1/_tk+0.00013869*_z/_tk*(Common.Power(10.0,1.1965e-11*_z*_z)-1.0)
				+Common.Power(10.0,Common.Power(374.11-_t,1.25)*-0.0057148)*-0.0044;
		_l2 = Common.Power(Math.E,-12.0*Common.Power(_tr,4.0));
		return Common.Power(10.0,_l1)*1.01325
				+Common.Power(Math.E,_l2)*((_tr-0.422)*(0.577-_tr))*0.00980665;
	}
	public static double _sattdampffunktion(anywheresoftware.b4a.BA _ba,double _absolutfeuchte,double _druckpa) throws Exception{
		// Solves x = 0.622*p_s/(p-p_s) for p_s, the inverse of _absfeuchte at 100 %; x = 0.00726
		// and p = 101325 give about 1169.
		return _absolutfeuchte*_druckpa/(double)(0.622+_absolutfeuchte);
	}
	public static double _sattdampftemperatur(anywheresoftware.b4a.BA _ba,double _druckpa) throws Exception{
		double _t1 = 0;
		double _t2 = 0;
		double _delta = 0;
		double _f = 0;
		double _df = 0;
		_t1 = 0;
		_t2 = 0;
		_delta = 0;
		_f = 0;
		_df = 0;
		// With _t2 at 0 the first loop test is true, so at least one Newton step runs.
		_t1 = 100.0;
		_t2 = 0;
		_delta = 0.001;
		while (Common.Abs(_t1-_t2)>_delta) {
			_f = _sattdampfdruckwasser(_ba,_t1-_delta/2.0)-_druckpa;
			// The slope is a difference quotient over delta around _t1; the loop has no iteration
			// limit and stops once a step moves _t1 by at most delta.
			_df = (_sattdampfdruckwasser(_ba,_t1+_delta/2.0)-_druckpa-_f)/(double)_delta;
			_t2 = _t1;
			// Newton-Verfahren
			_t1 = _t1-_f/(double)_df;
		}
		return _t1;
	}
}
